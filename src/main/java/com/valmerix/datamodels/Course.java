/*
 * Holds one cached row of the courses table: the course id, the JSON of its course-details reply
 * and the date text written with it. Only the JSON has a getter.
 */
package com.valmerix.datamodels;

/**
 * A row of the offline courses table. Course ids are numbers: CourseProvider's per-row URI parses
 * them.
 */
public class Course {

    private final String courseId;
    private final String courseString;
    private final String courseDate;

    public Course(String courseId, String courseString, String courseDate) {
        this.courseId = courseId;
        this.courseString = courseString;
        this.courseDate = courseDate;
    }

    /**
     * The cached course-details reply, as JSON.
     */
    public String getCourseString() {
        return courseString;
    }
}
