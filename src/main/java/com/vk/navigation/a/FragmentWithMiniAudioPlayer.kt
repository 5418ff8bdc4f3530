package com.vk.navigation.a

/** A screen that shows the mini player itself, under its content. */
interface FragmentWithMiniAudioPlayer
