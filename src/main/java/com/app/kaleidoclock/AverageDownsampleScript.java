package com.app.kaleidoclock;

// SKELETON ONLY (signatures for compiling); to be replaced.
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

public class AverageDownsampleScript {
    public AverageDownsampleScript(RenderScript rs) { }
    public void setInputAllocation(Allocation a) { }
    public void setInputWidth(int w) { }
    public void setInputHeight(int h) { }
    public void setScaleX(int w) { }
    public void setScaleY(int h) { }
    public void runDownsample(Allocation out) { }
}
