/*
 * Marks the app's Glide module so the Glide annotation processor can generate its API.
 */
package com.obrirel.hi_fi.utils

@com.bumptech.glide.annotation.GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
