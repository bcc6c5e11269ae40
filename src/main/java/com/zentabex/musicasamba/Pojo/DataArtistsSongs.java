/*
 * An empty class that holds no fields and defines no behavior.
 */
package com.zentabex.musicasamba.Pojo;

public class DataArtistsSongs {
}
