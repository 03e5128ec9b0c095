package com.seldavio.parents.model;

/**
 * Type of the bus tracking screen's per-student update maps. The screen reads the tracker reply
 * as raw JSON, so this type carries no fields of its own.
 */
public class BusLocationUpdate {
}
