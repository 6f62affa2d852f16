/*
 * Wraps an AI planner as a Runnable that makes one onTurn call, printing and logging any Throwable
 * so that none leaves run().
 */
package com.branetor.b.b.a.ai;

import com.branetor.ai.core.AbstractAi;
import com.branetor.log.output.LoggerRegistry;
import com.branetor.log.output.PrefixLogger;

public class AiRunner implements Runnable {
    private static final PrefixLogger LOG = LoggerRegistry.getLogger("AIControl");

    private AbstractAi planner;

    public AiRunner(AbstractAi planner) {
        this.planner = planner;
    }

    @Override
    public void run() {
        try {
            this.planner.onTurn();
        } catch (Throwable ex) {
            ex.printStackTrace();
            LOG.logError(ex);
        }
    }

}
