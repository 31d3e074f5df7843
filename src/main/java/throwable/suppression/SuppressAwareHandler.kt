package throwable.suppression

import suppression.SuppressHandler

/**
 * A handler implementation to be used when adding suppressed Throwables.
 * Uses Throwable::addSuppressed (introduced in SDK 19) directly when the SDK version
 * is 19 or higher or cannot be determined; otherwise falls back to the base handler.
 */
open class SuppressAwareHandler : SuppressHandler() {

    /**
     * Whether the SDK version is unknown or at least [version].
     */
    private fun isAccessAllowed(version: Int): Boolean {
        val sdkInt = SdkVersionHolder.sdkInt
        // An unknown version, such as off Android where the reflection fails, counts as new
        // enough.
        return sdkInt == null || sdkInt >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed exists only from SDK 19, so older versions take the base
        // handler's path.
        if (isAccessAllowed(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // Reads Build.VERSION.SDK_INT via reflection; null when unavailable or not positive.
    private object SdkVersionHolder {
        @JvmField
        val sdkInt: Int? = try {
            // Read once through reflection at first access, so this class loads without Android
            // classes present.
            val version = Class.forName("android.os.Build\$VERSION")
            val field = version.getField("SDK_INT")
            field.get(null) as? Int
        } catch (ignored: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
