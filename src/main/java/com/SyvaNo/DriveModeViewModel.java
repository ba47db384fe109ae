package com.SyvaNo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DriveModeViewModel extends ViewModel {
    /**
     * Starts with a value, so an observer receives an L as soon as it subscribes and the
     * state is never null.
     */
    private final MutableLiveData<L> driveModeUiState = new MutableLiveData<>(new L(123, 456));

    public LiveData<L> getDriveModeUiState() {
        return driveModeUiState;
    }
}
