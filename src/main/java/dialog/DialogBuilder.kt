package dialog

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The app's alert dialogs: a Material alert dialog in the theme of [context].
 */
class DialogBuilder(context: Context) : MaterialAlertDialogBuilder(context)
