/*
 * Callbacks a view implements to receive the brand and project lists and to learn that an entry
 * finished.
 */
package com.midelia.zhwy.modules.qrcode;

import com.selrorel.lib.restapi.vo.property.ProjectVo;
import com.selrorel.lib.restapi.vo.tvbox.DeviceBrandVo;

import java.util.List;

public interface IEntryDataView {
    void entryResult();
    void notifyBrandList(List<DeviceBrandVo> list);
    void notifyCourtList(List<ProjectVo> list);
}
