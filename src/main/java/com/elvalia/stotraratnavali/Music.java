/*
 * Holds one playlist entry: a display title, a second line of text, and the raw audio resource id
 * that gets played for it.
 */
package com.elvalia.stotraratnavali;

public class Music {

    private String name,info;
    private int song;
    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getSong() {
        return song;
    }

    /**
     * The artist argument is stored as info, so getInfo returns it.
     */
    public Music(String name, String artist, int song)
    {
        this.name = name;
        this.info = artist;
        this.song = song;
    }

}
