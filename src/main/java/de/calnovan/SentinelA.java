package de.calnovan;

/**
 * Sentinel as NoOp-Marker
 *  
 */
public class SentinelA
{}
