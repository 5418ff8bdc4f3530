package com.vk.navigation.fragments

/** Marks a screen that hides the bottom menu bar. */
interface FragmentWithoutBottomMenuBar
