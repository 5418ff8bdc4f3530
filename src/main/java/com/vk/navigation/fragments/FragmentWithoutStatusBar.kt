package com.vk.navigation.fragments

/** Marks a screen that hides the status bar. */
interface FragmentWithoutStatusBar
