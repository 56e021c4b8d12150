/*
 * Runs action once through a SafeCollector that wraps collector in the caller's coroutine context,
 * releasing the intercepted continuation even if action throws. It then repeats down nested
 * SubscribedFlow collectors, while emits delegate straight to collector.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.prinelix.birthdaywishes

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

class SubscribedFlow<T> (val collector:FlowCollector<T>,val action:suspend FlowCollector<T>.()->Unit):FlowCollector<T> by(collector){

    suspend fun onSubscription(){
        SafeCollector<T>(collector,coroutineContext).apply {
            try {

                action()

            }finally {
                releaseIntercepted()
            }
        }
        if(collector is SubscribedFlow<*>){
            collector.onSubscription()
        }

    }

}
