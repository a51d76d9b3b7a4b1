/*
 * Subtype of Cancellable that adds no methods of its own.
 */
package com.mivorio.dev86290.app238578;

public interface CancellableFuture extends Cancellable {
}
