/*
 * Keeps a link's name and url as a mutable pair; the constructor and setters store whatever they
 * get, so null or empty values pass through unchecked, and no serialVersionUID is declared, so
 * Java serialization derives one from the class shape.
 */
package cz.alvevo.onepagewebbrowser;

import java.io.Serializable;

/**
 * The stored part of a link: Gson reads the old list into it, ObjectSerializer writes the new one.
 */
public class LinkParams implements Serializable
{
    private String name;
    private String url;

    public LinkParams(String name, String url)
    {
        this.name = name;
        this.url = url;
    }

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
