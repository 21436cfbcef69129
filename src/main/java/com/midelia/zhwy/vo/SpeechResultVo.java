/*
 * Plain holder for one parsed speech result: an operation type, an operation action and a name,
 * all set by the constructor and changeable through setters.
 */
package com.midelia.zhwy.vo;

/**
 * 语音解析结果：操作类型、操作动作和名称
 */

public class SpeechResultVo {


    /**
     * The fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String opType;
    String opAction;
    String name;


    public SpeechResultVo(String opType, String opAction, String name) {
        this.opType = opType;
        this.opAction = opAction;
        this.name = name;
    }


    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getOpAction() {
        return opAction;
    }

    public void setOpAction(String opAction) {
        this.opAction = opAction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
