package com.cydato.sleeptalk.ui

/**
 * Extra keys for passing clip fields to this screen; sender and receiver must use the same
 * strings.
 */
const val INTENT_KEY_CLIP_NAME = "clip-name"
const val INTENT_KEY_CLIP_URL = "clip-url"
const val INTENT_KEY_CLIP_LENGTH = "clip-length"
const val INTENT_KEY_CLIP_DATE = "clip-date"
const val INTENT_KEY_CLIP_FROM_FAVORITES = "clip-share-from-favorites"
