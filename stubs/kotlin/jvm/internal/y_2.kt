// Stand-in for the holder of a lambda's captured value.
package kotlin.jvm.internal

class y_2(@JvmField var a: Any? = null)
