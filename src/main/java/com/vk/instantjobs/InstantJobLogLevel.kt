/*
 * Declaration order ranks the levels, DEBUG lowest, for LoggerController's comparison.
 */
package com.vk.instantjobs

/** How much the job manager logs: its messages of this level and above. */
enum class InstantJobLogLevel {
    DEBUG, WARNING, ERROR, NONE
}
