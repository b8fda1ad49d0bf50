package com.talrovik.nanguai.tuiyou.utils

/**
 * Has no body, so instances hold no state of their own.
 */
class ImagePickerLauncher
