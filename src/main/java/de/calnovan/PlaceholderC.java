package de.calnovan;

public class PlaceholderC {
}
