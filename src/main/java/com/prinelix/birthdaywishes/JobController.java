/*
 * Keeps attached nodes in a copy-on-write list, so a thread iterating it keeps its own snapshot
 * while removeNode runs.
 */
package com.prinelix.birthdaywishes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JobController {
    public final List<JobNode> nodes = new CopyOnWriteArrayList<>();

    /**
     * Detaches the node from this job; a node that is not attached is ignored.
     */
    public void removeNode(JobNode node) {
        nodes.remove(node);
    }
}
