package com.SyvaNo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DriveModeViewModel extends ViewModel {
    /**
     * Starts with a value, so an observer receives an IntPair as soon as it subscribes and the
     * state is never null.
     */
    private final MutableLiveData<IntPair> driveModeUiState = new MutableLiveData<>(new IntPair(123, 456));

    public LiveData<IntPair> getDriveModeUiState() {
        return driveModeUiState;
    }
}
