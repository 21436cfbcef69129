/*
 * Adds to the base screen contract the calls that let a scanning presenter mark a scan's start and
 * end and redraw results.
 */
package com.midelia.zhwy.modules.healthmanagement.contract;

import com.clj.fastble.data.ScanResult;
import com.midelia.zhwy.modules.common.mvp.contract.IBaseContract;

import java.util.List;

/**
 * The pairing screen, as its presenter drives it.
 */
public interface IDeviceBLESearchContract extends IBaseContract {

    void StarSearch();

    void StopSearch();

    void cleanAdapte();

    void refrshAdapter();

    void ShowList(List<ScanResult> scanResults);
}
