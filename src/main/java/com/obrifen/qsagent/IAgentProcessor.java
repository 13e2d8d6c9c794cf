/*
 * Empty interface with no methods, usable only as a shared type.
 */
package com.obrifen.qsagent;

public interface IAgentProcessor {
}
