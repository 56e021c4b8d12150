package com.prinelix.birthdaywishes;

public final class FlowBuilder {
    public static final <T> Flow<T> createFlow(SuspendFunction2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ?> block) {
        // Wraps the block in a ChannelFlow, passing fixed values for the other arguments.
        return new ChannelFlow<>(block, null, 0, null, 14, null);
    }
}
