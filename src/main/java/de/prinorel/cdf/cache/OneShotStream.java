package de.prinorel.cdf.cache;

import de.brisarex.util.io.ChainedInputStream;

import java.io.InputStream;

/**
 * Reads the main stream first and then hands out the supplementary stream once as the next stream.
 */
final class OneShotStream extends ChainedInputStream {

  final InputStream supplement;

  /**
   * Set once the supplement has been handed out, so nextStream returns it exactly once and then
   * null to end the chain.
   */
  private boolean oneTimeStream = false;

  /**
   * Constructor
   * 
   * @param main
   *          the main stream
   * @param supplement
   *          the stream that follows the main stream
   */
  OneShotStream(InputStream main, InputStream supplement) {
    super(main);
    this.supplement = supplement;
  }

  @Override
  protected InputStream nextStream() {
    if (oneTimeStream) {
      return null;
    }
    else {
      oneTimeStream = true;
      return supplement;
    }
  }

}
