/*
 * Declares an empty model that only inherits BaseModel and adds no members.
 */
package com.mirora.dmh.model

import com.mirora.dmh.base.BaseModel

class MoneyTabModel : BaseModel()
