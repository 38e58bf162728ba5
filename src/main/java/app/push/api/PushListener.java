/*
 * Adds no members; it only republishes PushListenerBase in the push API package.
 */
package app.push.api;

import app.executor.PushListenerBase;

public interface PushListener extends PushListenerBase {
}
