/*
 * Only writes true to the manager's flag through the handler. When that happens depends entirely
 * on when a caller posts it.
 */
package com.SyvaNo;

    /**
     * mOnDataChangeEffectSoundOn을 다시 true로 할당하는 runnable 객체.
     */
    class SoundEffectResetTask implements Runnable{

        ShoutWordEventHandler handler;

        SoundEffectResetTask(ShoutWordEventHandler handler){
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.manager.mOnDataChangeEffectSoundOn = true;
        }
    }
