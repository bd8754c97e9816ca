package com.cynevia.haimao.widgets.flowlayout;

/**
 * 流式标签的一项：名称与编号
 */
public class Flow {
    private String flowName;
    private String flowId;

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
}
