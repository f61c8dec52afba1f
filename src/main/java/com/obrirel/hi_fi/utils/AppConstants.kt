package com.obrirel.hi_fi.utils

/**
 * Marker for the classes that hold the app's constants (AppApiUrl, AppApiCalls).
 */
interface AppConstants
