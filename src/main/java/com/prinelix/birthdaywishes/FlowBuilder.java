/*
 * Wraps kotlinx channelFlow so Java code can build a cold Flow from a suspending block that sends
 * values into a ProducerScope.
 */
package com.prinelix.birthdaywishes;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class FlowBuilder {
    public static final <T> Flow<T> createFlow(Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ?> block) {
        return FlowKt.channelFlow(block);
    }
}
