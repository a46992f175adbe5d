/*
 * Holds an id string and a submit-content string, both set at construction and changeable later
 * through setters.
 */
package com.mirora.dmh.bean;

public class MoneyStepSubmitContentBean {

    /**
     * The only constructor takes both values, so new cannot create an empty instance.
     */
    public MoneyStepSubmitContentBean(String id, String submitContent) {
        this.id = id;
        this.submitContent = submitContent;
    }

    private String id;
    private String submitContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubmitContent() {
        return submitContent;
    }

    public void setSubmitContent(String submitContent) {
        this.submitContent = submitContent;
    }
}
