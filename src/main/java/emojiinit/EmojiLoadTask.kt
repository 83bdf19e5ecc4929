/*
 * Holds a Context for an emoji font load task.
 */
package emojiinit

import android.content.Context

class EmojiLoadTask(val context: Context)
