package de.calnovan;

public class PlaceholderB {
}
