package com.vk.navigation.fragments

/** Marks a screen that draws under the system top bar. */
interface FragmentWithSystemTopBar
