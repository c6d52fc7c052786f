package com.torvonix.android.zdclock.model.card;

/**
 * A card that only separates the cards around it; it has no data of its own.
 */
public class DividerSchema extends CardSchema {
}
