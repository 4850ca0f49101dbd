package sk.minotra;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class LMGFlow$2 implements CommandListener {
    private final LMGFlow flow;

    LMGFlow$2(LMGFlow flow) {
        this.flow = flow;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // This listener routes commands the same way as the first one; menu always goes to level
        // 3.
        if(command.equals(this.flow.levelOneCommand))
            this.flow.vGoToLevel(LMGFlow.getLevelOne(this.flow));
        else
        if(command.equals(this.flow.levelTwoCommand))
            this.flow.vGoToLevel(LMGFlow.getLevelTwo(this.flow));
        else
        if(command.equals(this.flow.menuCommand))
            this.flow.vGoToLevel(3);
        else
        if(command.equals(this.flow.exitCommand))
            LMGFlow.exitFlow(this.flow);
    }
}
