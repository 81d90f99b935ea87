package de.calnovan;

public class PlaceholderA {
}
