/*
 * Holds a cursor over a filtrator list: proceed runs the filtrator at index and passes it a new
 * cursor at index + 1 as its chain.
 */
package com.tuya.smart.homepage.trigger.chain

/**
 *
 * <p>The default chain for {@link Filtrator.Chain}</p>
 *
 */
class RealFiltratorChain constructor(private val filtrator: List<Filtrator>, private val index: Int) :
    Filtrator.Chain {
    private var calls: Int = 0
    override fun proceed() {
        // An index at or past the list size means the final link called proceed, which throws
        // here.
        if (index >= filtrator.size) throw AssertionError()
        calls++
        val chain = RealFiltratorChain(filtrator, index + 1)
        filtrator[index].filter(chain)
    }
}
