/*
 * A mutable name-and-path pair for a favorite location; the no-argument constructor leaves both
 * fields null.
 */
package nortania;

import java.nio.file.Path;

public class Favorite {

    // Inner state
    String name;
    /**
     * Package-private, so FavoriteConverter reads both fields directly.
     */
    Path path;

    public Favorite() { }

    public Favorite(String name, Path path) {
        setNameAndPath(name, path);
    }

    /**
     * Sets the name and path.
     */
    public void setNameAndPath(String name, Path path) {
        this.name = name;
        this.path = path;
    }

    public String getName() { return name; }

    public Path getPath() { return path; }

}
