/*
 * A string-keyed hash map presized to the given capacity.
 */
package embedding

class ResultMap(initialCapacity: Int) : HashMap<String, Any?>(initialCapacity)
