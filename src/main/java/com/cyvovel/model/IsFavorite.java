/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.cyvovel.model;

public class IsFavorite {
}
