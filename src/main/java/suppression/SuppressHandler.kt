package suppression

/**
 * Adds suppressed exceptions on runtimes that may lack Throwable.addSuppressed: the method is
 * looked up at run time, and where there is none the exception is not attached.
 */
open class SuppressHandler {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        addSuppressedMethod?.invoke(cause, exception)
    }

    private companion object {
        val addSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.contentEquals(arrayOf(Throwable::class.java))
        }
    }
}
