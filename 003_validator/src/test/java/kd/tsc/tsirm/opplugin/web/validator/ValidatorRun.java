/*
 * Shared static helpers for validator tests. run wraps each row in an ExtendedDataEntity and
 * returns the messages the validator collected. texts keeps only the texts of messages at one
 * ErrorLevel, in their original order.
 */
package kd.tsc.tsirm.opplugin.web.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

/**
 * Runs a validator as the host does: configuration, rows, operate key and option, then validate().
 */
public final class ValidatorRun {

    private ValidatorRun() {
    }

    public static List<AbstractValidator.Message> run(AbstractValidator validator, String operateKey, OperateOption option, DynamicObject... rows) {
        validator.initializeConfiguration();
        // Each row becomes its own ExtendedDataEntity, in the given order; no rows gives an empty
        // array.
        validator.setDataEntities(Arrays.stream(rows).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.setOperateKey(operateKey);
        validator.setOption(option);
        validator.validate();
        return validator.getMessages();
    }

    public static List<String> texts(List<AbstractValidator.Message> messages, ErrorLevel level) {
        return messages.stream().filter(m -> m.level() == level).map(AbstractValidator.Message::text).collect(Collectors.toList());
    }
}
