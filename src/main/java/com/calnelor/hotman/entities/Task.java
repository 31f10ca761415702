/*
 * Serializable daily task: an id, a description, a coin reward and progress counters.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 每日任务
 */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    private int taskId;
    private String taskDesc;
    private int goldNumber;
    /**
     * Progress is userDoNum against totalNum, for example 2 of 3; nothing here keeps userDoNum
     * within 0..totalNum.
     */
    private int totalNum;
    private int userDoNum;
    /**
     * state is set by callers and is not derived from the counters.
     */
    private int state;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getGoldNumber() {
        return goldNumber;
    }

    public void setGoldNumber(int goldNumber) {
        this.goldNumber = goldNumber;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getUserDoNum() {
        return userDoNum;
    }

    public void setUserDoNum(int userDoNum) {
        this.userDoNum = userDoNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
