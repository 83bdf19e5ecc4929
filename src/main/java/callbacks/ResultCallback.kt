package callbacks

/** A web view client call's reply handler, whose answer the caller doesn't use. */
class ResultCallback(private val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {}
}
