package com.draverio.apnakisan.Model;

/** A child of the Firebase "Category" node, filled through its setters. */
public class ModelCategory {
    /**
     * The fields are null until their setters run, so a child without a field leaves it null.
     */
    private String name, image;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
