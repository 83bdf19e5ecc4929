package callbacks

/** The reply handler of a call whose answer is unused. */
class ResultCallback(private val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {}
}
