/*
 * Turns a progress value into one-shot row animation calls on an IBottomSheetFilter: rows 1 to 4
 * animate forward as progress rises past 0.15, 0.35, 0.65 and 0.8, and animate with reverse true
 * as it falls below 0.25, 0.45, 0.75 and 0.9. Each row has a forward and a reverse flag so a call
 * fires once per crossing, and a flag is re-armed only after progress moves back across its
 * threshold.
 */
package com.qualador.spotfilter.filter.animations;

import com.qualador.spotfilter.filter.dynamic_grid.IBottomSheetFilter;

public class RowAnimator implements IFilterAnimator{

    private IBottomSheetFilter filter;
    /**
     * Forward flags start false so the first rise past a threshold fires; reverse flags start true
     * so nothing reverses until progress has first gone above the reverse threshold.
     */
    private boolean animated2 = false;
    private boolean animated3 = false;
    private boolean animated4 = false;
    private boolean animated5 = false;
    private boolean REanimated2 = true;
    private boolean REanimated3 = true;
    private boolean REanimated4 = true;
    private boolean REanimated5 = true;

    public RowAnimator(IBottomSheetFilter filter){
        this.filter=filter;
    }

    @Override
    public void animate(float progress){
        if(progress > 0.15){
            if(!animated2) {
                // animated2 is always false at this call, so the second argument is false.
                // Progress exactly at 0.15 changes no flag.
                filter.animateRow(1, animated2);
                animated2 = true;
            }
        }else if(progress < 0.15){
            animated2 = false;
        }

        if(progress > 0.35){
            if(!animated3) {
                filter.animateRow(2, animated3);
                animated3 = true;
            }
        }else if(progress <0.35){
            animated3 = false;
        }

        if(progress > 0.65){
            if(!animated4) {
                filter.animateRow(3, animated4);
                animated4 = true;
            }
        }else if(progress < 0.65){
            animated4 = false;
        }


        if(progress > 0.8){
            if(!animated5) {
                filter.animateRow(4, animated5);
                animated5 = true;
            }
        }else if(progress < 0.8){
            animated5 = false;
        }

        // reverses

        if(progress < 0.25){
            if(!REanimated2) {
                filter.animateRow(1, true);
                REanimated2 = true;
            }
        } else if(progress > 0.25){
            REanimated2=false;
        }

        // Example: progress 0.5 then 0.3 clears REanimated3 at 0.5, then at 0.3 calls
        // animateRow(2, true) and sets it again, while row 1 gets no call since 0.3 is still above
        // 0.25.
        if(progress < 0.45){
            if(!REanimated3) {
                filter.animateRow(2, true);
                REanimated3 = true;
            }
        } else if(progress > 0.45){
            REanimated3=false;
        }

        if(progress < 0.75){
            if(!REanimated4) {
                filter.animateRow(3, true);
                REanimated4 = true;
            }
        } else if(progress > 0.75){
            REanimated4=false;
        }

        if(progress < 0.9){
            if(!REanimated5) {
                filter.animateRow(4, true);
                REanimated5 = true;
            }
        } else if(progress > 0.9){
            REanimated5=false;
        }

        if(progress == 0){
            setAnimated(false);
        }
    }

    @Override
    public void setAnimated(boolean animated){
        animated2 = animated;
        animated3 = animated;
        animated4 = animated;
        animated5 = animated;
    }

    @Override
    public void setReverseAnimated(boolean animated){
        REanimated2 = animated;
        REanimated3 = animated;
        REanimated4 = animated;
        REanimated5 = animated;
    }
}
