/*
 * Gson fills items from the reply's items array and leaves it null when the reply has none.
 */
package com.valmerix.datamodels;

import java.util.List;

/**
 * The API's course-details reply, read by Gson.
 */
public class CourseDetailsObject {

    private List<Object> items;

    public List<Object> getItems() {
        return items;
    }
}
