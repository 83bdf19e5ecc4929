/*
 * Converts a token result into a message map. It also finds the first content provider that
 * answers the emoji font intent and builds a font loader aimed at that provider's font URI.
 */
package shared

import android.content.Context
import android.content.Intent
import android.net.Uri
import authuser.TokenResult
import emojifont.FontConfig
import emojifont.FontLoader

object SharedUtils {
    fun convertTokenResult(result: TokenResult): Map<String, Any?> = mapOf("token" to result.token)

    fun findFontConfig(context: Context): FontConfig? {
        val provider = context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.providerInfo ?: return null
        return FontConfig(FontLoader(context, Uri.parse("content://${provider.authority}/emojicompat-emoji-font")))
    }
}
