package com.tuya.smart.homepage.trigger.chain

/**
 * One step of a chain of filters; a step hands on to the next through the chain.
 */
interface Filtrator {
    fun filter(chain: Chain?)

    interface Chain {
        fun proceed()
    }
}
